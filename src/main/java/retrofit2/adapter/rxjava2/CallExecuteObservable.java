/*
 * The blocking counterpart: each subscription runs a clone of the call with execute() on the
 * subscribing thread, emits the Response and completes. A CallDisposable cancels that clone and
 * raises a flag, and each signal is skipped once the flag is set.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.Response;

final class CallExecuteObservable<T> extends Observable<Response<T>>
{
	private final Call<T> originalCall;
	
	CallExecuteObservable(Call<T> originalCall)
	{
		this.originalCall = originalCall;
	}
	
	@Override
	protected void subscribeActual(Observer<? super Response<T>> observer)
	{
		Call<T> call = this.originalCall.clone();
		CallDisposable disposable = new CallDisposable(call);
		// The observer gets the disposable before the blocking call, so it can dispose while
		// call.execute() runs.
		observer.onSubscribe(disposable);
		// Tells a throw from onComplete apart from a failed request or a throw from onNext; only
		// the latter two reach onError.
		boolean terminated = false;
		try
		{
			Response<T> response = call.execute();
			if (!disposable.isDisposed())
			{
				observer.onNext(response);
			}
			// Checked again because onNext may dispose, and then no completion is sent.
			if (!disposable.isDisposed())
			{
				terminated = true;
				observer.onComplete();
			}
		}
		catch (Throwable t)
		{
			// Fatal errors such as VirtualMachineError are rethrown here instead of being
			// delivered to the observer.
			Exceptions.throwIfFatal(t);
			if (terminated)
			{
				RxJavaPlugins.onError(t);
			}
			else
			{
				if (!disposable.isDisposed())
				{
					try
					{
						observer.onError(t);
					}
					catch (Throwable inner)
					{
						Exceptions.throwIfFatal(inner);
						RxJavaPlugins.onError(new CompositeException(t, inner));
					}
				}
			}
		}
	}
	
	private static final class CallDisposable implements Disposable
	{
		private final Call<?> call;
		private volatile boolean disposed;
		
		CallDisposable(Call<?> call)
		{
			this.call = call;
		}
		
		@Override
		public void dispose()
		{
			disposed = true;
			call.cancel();
		}
		
		@Override
		public boolean isDisposed()
		{
			return disposed;
		}
	}
}
