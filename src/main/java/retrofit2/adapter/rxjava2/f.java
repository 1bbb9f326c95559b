package retrofit2.adapter.rxjava2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Scheduler;
import io.reactivex.z;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

final class f<R> implements retrofit2.c<R, Object>
{
	private final Type a;
	@Nullable
	private final Scheduler b;
	private final boolean c;
	private final boolean d;
	private final boolean e;
	private final boolean f;
	private final boolean g;
	private final boolean h;
	private final boolean i;
	
	f(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable)
	{
		this.a = responseType;
		this.b = scheduler;
		this.c = isAsync;
		this.d = isResult;
		this.e = isBody;
		this.f = isFlowable;
		this.g = isSingle;
		this.h = isMaybe;
		this.i = isCompletable;
	}
	
	@Override
	public Type a()
	{
		return a;
	}
	
	@Override
	public Object a(retrofit2.b_2<R> call)
	{
		// c chooses the callback-driven b_2 over the blocking c.
		z observable = c ? new b_2<>(call) : new c<>(call);
		// d is checked before e, so only the e wrapper applies when both are set.
		if (d)
		{
			observable = new e<>(observable);
		}
		else if (e)
		{
			observable = new a_2<>(observable);
		}
		// The scheduler is applied before conversion, so it affects every return kind.
		if (b != null)
		{
			observable = observable.c(b);
		}
		// The first true flag of f, g, h, i decides the result; with none set the Observable
		// itself is returned. LATEST keeps only the newest item when downstream falls behind.
		if (f)
		{
			return observable.a(BackpressureStrategy.LATEST);
		}
		if (g)
		{
			return observable.Q();
		}
		if (h)
		{
			return observable.P();
		}
		if (i)
		{
			return observable.D();
		}
		return observable;
	}
}
