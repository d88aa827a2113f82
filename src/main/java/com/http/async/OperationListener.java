package com.http.async;

/**
 * Marks who an operation works for when it has no callback; see GetOperation.
 */
public interface OperationListener {
}
