package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.z;

import retrofit2.l;

/**
 * Observable that runs the call on the subscribing thread and emits its single response.
 */
final class c<T> extends z<l<T>>
{
	private final retrofit2.b_2<T> a;
	
	c(retrofit2.b_2<T> originalCall)
	{
		this.a = originalCall;
	}
	
	@Override
	protected void a_(ag<? super l<T>> observer)
	{
		retrofit2.b_2<T> call = this.a.e();
		a_2 disposable = new a_2(call);
		// The observer gets the disposable before the blocking call, so it can dispose while
		// call.a() runs.
		observer.onSubscribe(disposable);
		boolean terminated = false;
		try
		{
			l<T> response = call.a();
			// Each signal is checked against disposal separately, because disposal may happen
			// between them.
			if (!disposable.U_())
			{
				observer.onNext(response);
			}
			if (!disposable.U_())
			{
				// Set before onComplete, so a throw from onComplete goes to the fallback path
				// instead of onError.
				terminated = true;
				observer.onComplete();
			}
		}
		catch (Throwable t)
		{
			io.reactivex.exceptions.a_2.b(t);
			if (terminated)
			{
				io.reactivex.d.a_2.a(t);
			}
			else
			{
				if (!disposable.U_())
				{
					try
					{
						observer.onError(t);
					}
					catch (Throwable inner)
					{
						io.reactivex.exceptions.a_2.b(inner);
						io.reactivex.d.a_2.a(new CompositeException(t, inner));
					}
				}
			}
		}
	}
	
	private static final class a_2 implements io.reactivex.a.c
	{
		private final retrofit2.b_2<?> a;
		private volatile boolean b;
		
		a_2(retrofit2.b_2<?> call)
		{
			this.a = call;
		}
		
		@Override
		public void a()
		{
			b = true;
			a.c();
		}
		
		@Override
		public boolean U_()
		{
			return b;
		}
	}
}
