/*
 * Replacement of arity's org.javia.arity.SyntaxException for this project, written from its only
 * caller (calbenia/MathUtils.kt); arity is not served by any registry. Thrown by Symbols.eval for
 * text that is not a well-formed arithmetic expression.
 */
package org.javia.arity;

public class SyntaxException extends Exception {
    public SyntaxException(String message) {
        super(message);
    }
}
