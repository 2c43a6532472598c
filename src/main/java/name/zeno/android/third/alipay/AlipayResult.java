/*
 * Wraps the map returned by payV2 by parsing resultStatus to an int and copying result and memo as
 * they are.
 */
package name.zeno.android.third.alipay;

import java.util.Map;

/**
 * The answer of the Alipay SDK's payV2; resultStatus 9000 means paid.
 */
public class AlipayResult {
    public int resultStatus;
    public String result;
    public String memo;

    public AlipayResult(Map<String, String> raw) {
        String status = raw == null ? null : raw.get("resultStatus");
        try {
            // A null map, a missing key and a non-numeric value all give 0. For example, " 9000 "
            // is trimmed and parses to 9000.
            resultStatus = status == null ? 0 : Integer.parseInt(status.trim());
        } catch (NumberFormatException e) {
            resultStatus = 0;
        }
        result = raw == null ? null : raw.get("result");
        memo = raw == null ? null : raw.get("memo");
    }
}
