package com.bp.http.client.core;

/**
 * What sending a request returns. Callers keep it; the answer itself arrives through the
 * request's callback.
 */
public class RequestHandle {
}
