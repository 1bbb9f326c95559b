package retrofit2.adapter.rxjava2;

import io.reactivex.ag;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.z;

import retrofit2.l;

/**
 * Observable that runs the call through a callback and emits its single response.
 */
final class b_2<T> extends z<l<T>>
{
	private final retrofit2.b_2<T> a;
	
	b_2(retrofit2.b_2<T> originalCall)
	{
		this.a = originalCall;
	}
	
	@Override
	protected void a_(ag<? super l<T>> observer)
	{
		retrofit2.b_2<T> call = this.a.e();
		a_2<T> callback = new a_2<>(call, observer);
		// onSubscribe comes before the call starts, so the observer can dispose before any
		// callback arrives.
		observer.onSubscribe(callback);
		call.a(callback);
	}
	
	private static final class a_2<T> implements io.reactivex.a.c, retrofit2.d<T>
	{
		private final retrofit2.b_2<?> b;
		private final ag<? super l<T>> c;
		private volatile boolean d;
		boolean a = false;
		
		a_2(retrofit2.b_2<?> call, ag<? super l<T>> observer)
		{
			this.b = call;
			this.c = observer;
		}
		
		@Override
		public void a(retrofit2.b_2<T> call, l<T> response)
		{
			// Once disposed, a response is dropped without reaching the observer.
			if (d)
			{
				return;
			}
			
			try
			{
				c.onNext(response);
				
				// If the observer disposes during onNext, onComplete is skipped.
				if (!d)
				{
					// Set before onComplete, so a throw from onComplete is never passed to onError
					// after completion.
					a = true;
					c.onComplete();
				}
			}
			catch (Throwable t)
			{
				if (a)
				{
					io.reactivex.d.a_2.a(t);
				}
				else
				{
					if (!d)
					{
						try
						{
							c.onError(t);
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
		
		@Override
		public void a(retrofit2.b_2<T> call, Throwable t)
		{
			// When call.d() is true, the failure is dropped and the observer is not signalled.
			if (call.d())
			{
				return;
			}
			
			try
			{
				c.onError(t);
			}
			catch (Throwable inner)
			{
				io.reactivex.exceptions.a_2.b(inner);
				io.reactivex.d.a_2.a(new CompositeException(t, inner));
			}
		}
		
		@Override
		public void a()
		{
			// The flag is set before b.c(), so a callback racing with disposal already sees it.
			d = true;
			b.c();
		}
		
		@Override
		public boolean U_()
		{
			return d;
		}
	}
}
