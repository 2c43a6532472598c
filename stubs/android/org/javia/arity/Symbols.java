/*
 * Replacement of arity's org.javia.arity.Symbols for this project, written from its only caller
 * (calbenia/MathUtils.kt, which joins two operands and an operator into one expression); arity is
 * not served by any registry. eval evaluates an arithmetic expression in double precision:
 * numbers (1, 2.5, .5, 3., 1e3), + - * / ^ (power, right-associative), unary + and -, brackets.
 * Usual precedence: ^ above unary minus above * / above + -.
 */
package org.javia.arity;

/**
 * eval parses by recursive descent. sum calls product, product calls unary, unary calls power, and
 * power calls primary, so the deeper a call, the tighter it binds. The exponent is read through
 * unary, so 2^3^2 gives 2^9 = 512 and 2^-1 gives 0.5. Leftover text such as "2 3", or a malformed
 * number such as "1.2.3", throws SyntaxException.
 */
public class Symbols {

    public double eval(String expression) throws SyntaxException {
        Parser p = new Parser(expression);
        double value = p.sum();
        p.skipSpaces();
        if (p.pos < p.text.length()) {
            throw new SyntaxException("unexpected '" + p.text.charAt(p.pos) + "' at " + p.pos + " in " + expression);
        }
        return value;
    }

    private static final class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        boolean take(char c) {
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        double sum() throws SyntaxException {
            double v = product();
            while (true) {
                if (take('+')) v += product();
                else if (take('-')) v -= product();
                else return v;
            }
        }

        double product() throws SyntaxException {
            double v = unary();
            while (true) {
                if (take('*')) v *= unary();
                else if (take('/')) v /= unary();
                else return v;
            }
        }

        double unary() throws SyntaxException {
            if (take('-')) return -unary();
            if (take('+')) return unary();
            return power();
        }

        double power() throws SyntaxException {
            double base = primary();
            if (take('^')) return Math.pow(base, unary());
            return base;
        }

        double primary() throws SyntaxException {
            if (take('(')) {
                double v = sum();
                if (!take(')')) throw new SyntaxException("missing ')' in " + text);
                return v;
            }
            skipSpaces();
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
            if (pos < text.length() && pos > start && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
                int mark = pos++;
                if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
                int digits = pos;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
                if (pos == digits) pos = mark; // not an exponent after all
            }
            String number = text.substring(start, pos);
            if (number.isEmpty() || number.equals(".")) {
                throw new SyntaxException(pos < text.length()
                        ? "unexpected '" + text.charAt(pos) + "' at " + pos + " in " + text
                        : "unexpected end of " + text);
            }
            try {
                return Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new SyntaxException("bad number '" + number + "' in " + text);
            }
        }
    }
}
