/*
 * Turns a Retrofit call into an Observable that emits one Response and then completes, running the
 * request on the call's own async path through enqueue. Each subscription clones the stored call,
 * so this class enqueues only the clones and the same Observable can be subscribed to many times.
 * The clone and the observer are bound together in a CallCallback. That callback is given to the
 * observer as its Disposable and also receives the network result. Disposing sets a flag and
 * cancels the clone, and the callback checks that flag before it sends anything.
 */
package retrofit2.adapter.rxjava2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CallEnqueueObservable<T> extends Observable<Response<T>>
{
	private final Call<T> originalCall;
	
	CallEnqueueObservable(Call<T> originalCall)
	{
		this.originalCall = originalCall;
	}
	
	@Override
	protected void subscribeActual(Observer<? super Response<T>> observer)
	{
		Call<T> call = this.originalCall.clone();
		CallCallback<T> callback = new CallCallback<>(call, observer);
		// The observer gets its Disposable before enqueue, so it can dispose before any callback
		// arrives; onResponse then drops the result because disposed is already true.
		observer.onSubscribe(callback);
		call.enqueue(callback);
	}
	
	private static final class CallCallback<T> implements Disposable, Callback<T>
	{
		private final Call<?> call;
		private final Observer<? super Response<T>> observer;
		private volatile boolean disposed;
		/**
		 * Set just before onComplete, so that if onComplete throws, the error goes to
		 * RxJavaPlugins and the observer never receives a second terminal signal through onError.
		 */
		boolean terminated = false;
		
		CallCallback(Call<?> call, Observer<? super Response<T>> observer)
		{
			this.call = call;
			this.observer = observer;
		}
		
		@Override
		public void onResponse(Call<T> call, Response<T> response)
		{
			if (disposed)
			{
				return;
			}
			
			try
			{
				observer.onNext(response);
				
				if (!disposed)
				{
					terminated = true;
					observer.onComplete();
				}
			}
			catch (Throwable t)
			{
				// An exception from onNext, such as a downstream throw, arrives here with
				// terminated still false and is sent through onError.
				if (terminated)
				{
					RxJavaPlugins.onError(t);
				}
				else
				{
					if (!disposed)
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
		
		@Override
		public void onFailure(Call<T> call, Throwable t)
		{
			// When call.isCanceled() is true, the failure is dropped and the observer is not signalled.
			if (call.isCanceled())
			{
				return;
			}
			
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
		
		@Override
		public void dispose()
		{
			// The flag is set before call.cancel(), so a callback racing with disposal already sees it.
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
