package retrofit2.adapter.rxjava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Turns a Retrofit Call into the Rx type chosen by the flags, which are fixed at construction.
 */
final class RxJava2CallAdapter<R> implements CallAdapter<R, Object>
{
	private final Type responseType;
	@Nullable
	private final Scheduler scheduler;
	private final boolean isAsync;
	private final boolean isResult;
	private final boolean isBody;
	private final boolean isFlowable;
	private final boolean isSingle;
	private final boolean isMaybe;
	private final boolean isCompletable;
	
	RxJava2CallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable)
	{
		this.responseType = responseType;
		this.scheduler = scheduler;
		this.isAsync = isAsync;
		this.isResult = isResult;
		this.isBody = isBody;
		this.isFlowable = isFlowable;
		this.isSingle = isSingle;
		this.isMaybe = isMaybe;
		this.isCompletable = isCompletable;
	}
	
	@Override
	public Type responseType()
	{
		// The type the converter decodes the body into, not the Rx or Response wrapper around it.
		return responseType;
	}
	
	@Override
	public Object adapt(Call<R> call)
	{
		// isAsync chooses the callback-driven CallEnqueueObservable over the blocking CallExecuteObservable.
		Observable observable = isAsync ? new CallEnqueueObservable<>(call) : new CallExecuteObservable<>(call);
		// isResult is checked before isBody, so only the result wrapper applies when both are set.
		if (isResult)
		{
			observable = new ResultObservable<>(observable);
		}
		else if (isBody)
		{
			observable = new BodyObservable<>(observable);
		}
		// The scheduler is applied before conversion, so it affects every return kind.
		if (scheduler != null)
		{
			observable = observable.subscribeOn(scheduler);
		}
		// The first true flag of isFlowable, isSingle, isMaybe, isCompletable decides the result; with none set the Observable
		// itself is returned. LATEST keeps only the newest item when downstream falls behind.
		if (isFlowable)
		{
			return observable.toFlowable(BackpressureStrategy.LATEST);
		}
		if (isSingle)
		{
			// Fails with NoSuchElementException when nothing is emitted.
			return observable.singleOrError();
		}
		if (isMaybe)
		{
			// Completes empty when nothing is emitted, instead of failing.
			return observable.singleElement();
		}
		if (isCompletable)
		{
			// Only completion or an error passes through; the emitted item is discarded.
			return observable.ignoreElements();
		}
		return observable;
	}
}
