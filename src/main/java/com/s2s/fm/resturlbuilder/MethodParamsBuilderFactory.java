/*
 * Builds MethodParamsBuilder implementations whose calls return request URLs instead of doing
 * work. createURIBuilder wraps a dynamic proxy around a handler that holds the API path and a
 * UserSession. On each call the handler reads the method's UriFormat, encodes and formats the
 * arguments, and appends platform, language, country and, when required, token parameters. These
 * values are read from the session at call time, so later session changes show up in later URLs.
 */
package com.s2s.fm.resturlbuilder;

import com.s2s.fm.communication.UserSession;
import com.s2s.fm.entity.Country;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;

public final class MethodParamsBuilderFactory {

    private MethodParamsBuilderFactory() {
        // Prevent from instantiation
    }

    /**
     * Each call creates a new proxy. The handler keeps the session reference and queries it on
     * every URL build.
     */
    public static MethodParamsBuilder createURIBuilder(final String apiPath,
                                                       final UserSession session) {
        return (MethodParamsBuilder) Proxy.newProxyInstance(MethodParamsBuilder.class.getClassLoader(),
                new Class[]{MethodParamsBuilder.class},
                new UriBuilderInvocationHandler(apiPath, session));
    }

    /**
     * Maps each constant to the query key text it stands for; for example, CCODE maps to ccode.
     */
    public enum ParamType {

        LANG("lang"),
        OS("os"),
        CCODE("ccode");

        private final String name;

        ParamType(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static class UriBuilderInvocationHandler implements InvocationHandler {

        private static final String LOG_TAG = "UriBuilder";

        private static final String DEFAULT_COUNTRY_CODE = "no";

        private final String apiPath;

        private final UserSession session;

        public UriBuilderInvocationHandler(final String apiPath,
                                           final UserSession session) {
            this.apiPath = apiPath;
            this.session = session;
        }

        @Override
        public Object invoke(final Object proxy,
                             final Method method,
                             final Object[] args) throws Throwable {
            final String result;

            // Methods without UriFormat return null instead of a URL.
            if (method.isAnnotationPresent(UriFormat.class)) {
                final UriFormat uriFormat = method.getAnnotation(UriFormat.class);
                result = formatUri(args, uriFormat.format(), uriFormat.authRequired());
            } else {

                result = null;
            }

            return result;
        }

        private String formatUri(final Object[] args, String uri, boolean needToAuth) {
            // Example: template "?method=team.getMembers&id=%s" with args [42] gives
            // "?method=team.getMembers&id=42", which is then wrapped by apiPath, a slash and the
            // extra keys.
            uri = String.format(uri, encodeArgs(uri, args));
            final StringBuilder stringBuilder = new StringBuilder(apiPath).append("/");
            stringBuilder.append(uri);
            stringBuilder.append("&os=android");

            stringBuilder.append("&lang=" + session.getLanguage());
            final Country country = session.getCountry();
            // Falls back to "no" when the session has no country.
            stringBuilder.append("&ccode=" + ((country != null) ? country.getCountryCode() : DEFAULT_COUNTRY_CODE));

            // The token check runs last, so a missing token on an auth method throws
            // IllegalStateException and no URL is returned.
            if (needToAuth) {
                if (session.getToken() != null) {
                    stringBuilder.append("&token=" + session.getToken());
                } else {
                    throw new IllegalStateException("This method requires 'token' parameters");
                }
            }

            return stringBuilder.toString();
        }

        /**
         * Walks the template's %s markers in order alongside the arguments and encodes an argument
         * only when its marker directly follows '='. Raw fragments such as "%s&%s" therefore pass
         * through unchanged. It works on a clone, so the caller's array is untouched, and null
         * arguments stay null. Example: "a b" after id= becomes a+b. No-argument methods arrive
         * with null args and get null back.
         */
        private static Object[] encodeArgs(final String format, final Object[] args) {
            if (args == null) {
                return null;
            }
            final Object[] encoded = args.clone();
            int from = 0;
            for (int i = 0; i < encoded.length; i++) {
                final int index = format.indexOf("%s", from);
                // If there are fewer markers than arguments, the remaining arguments are left as
                // they are.
                if (index < 0) {
                    break;
                }
                if (index > 0 && format.charAt(index - 1) == '=' && encoded[i] != null) {
                    encoded[i] = encodeValue(String.valueOf(encoded[i]));
                }
                from = index + 2;
            }
            return encoded;
        }

        private static String encodeValue(final String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java runtime must support UTF-8, so this only rewraps the checked
                // exception.
                throw new IllegalStateException(e);
            }
        }

    }

}
