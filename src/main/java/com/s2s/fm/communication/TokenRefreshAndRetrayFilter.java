package com.s2s.fm.communication;

import com.s2s.fm.entity.Login;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxy like feature that will detect that call was invalidated and if so
 * do authentication and then call was made one more time, if the detected error.
 * If on next time the same error will be thrown, then it wil be only reported upward.
 */
public class TokenRefreshAndRetrayFilter<T extends RestService> {
	
	private final T target;
	private final T notifier;
	private final ManagableUserSession userSession;
	
	private String TAG;
	
	public TokenRefreshAndRetrayFilter(
			ManagableUserSession userSession, 
			final Class<? extends T> clazz, 
			final T target) {
		
		this.userSession = userSession;
		this.target = target;
		
		this.TAG = getClass().getSimpleName() + "#" + target.getClass().getSimpleName(); 
				
		// clazz must be an interface for Proxy.newProxyInstance. Callers get the retry only
		// through getNotifier, never by using target directly.
		this.notifier = (T) Proxy.newProxyInstance(
				clazz.getClassLoader(),
				new Class[]{clazz},
				new ProxyInvocationHandler<T>());
	}
	
	
	private class ProxyInvocationHandler<P> implements InvocationHandler {
		@Override
		public Object invoke(final Object proxy, final Method method, final Object[] args)	throws Throwable {
			method.setAccessible(true);//important
			Throwable notAuthError = null;
			Object result = null;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Unwraps the target's exception so callers see the declared IOException or
				// S2SException instead of InvocationTargetException.
				if (isAuthorizationRequireError(e.getCause())) {
                    notAuthError = e.getCause();
                } else {
                    throw e.getCause();
                }
			} catch (Exception e) {
				/* Ignore any other exception */
			}
			
			// Only one retry. If the re-login or the second call fails for any reason, including
			// another authorization error, the first authorization error is thrown.
			if (notAuthError != null) {
                try {
					Login newLogin = refreshLogin();
					notifyTokenChanged(newLogin);
					result = method.invoke(target, args);
				} catch (Exception e) {
                    /* ignore any authentication error, don't rapping meaningful error
                     */
					throw notAuthError;
				}
			}

			return result;
		}
		
		
		private void notifyTokenChanged(Login newLogin) {
			userSession.updateLogin(newLogin);
		}
		
		private boolean isAuthorizationRequireError(Throwable cause) {
			if (cause instanceof S2SException) {
				S2SException e = (S2SException) cause;
				return e.getErrorType() == S2SException.ErrorType.AUTHORIZATION_REQUIRED; 
			}
			return false;
		}
	}
	
	/**
	 * Goes to target, not the proxy, so a rejected login is not itself retried and cannot recurse.
	 * getCountry() must not return null here.
	 */
	private Login refreshLogin() throws IOException, S2SException {
		return target.userLogin(
				userSession.getUserLogin(), userSession.getUserPassword(), "123", userSession.getLanguage(), userSession.getCountry().getCountryCode(), "");
	}
	
	public T getNotifier() {
		return notifier;
	}
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("TokenRefreshAndRetrayFilter{");
		sb.append("clazz=").append(target.getClass());
		sb.append('}');
		return sb.toString();
	}
}
