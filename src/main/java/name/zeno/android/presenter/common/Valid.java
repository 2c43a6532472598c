package name.zeno.android.presenter.common;

/**
 * Result of a form check: whether it passed and, if not, why.
 */
public class Valid {
    public boolean valid;
    public String info;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
