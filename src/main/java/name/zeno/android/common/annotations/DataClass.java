package name.zeno.android.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class; the kotlin-noarg plugin gives each marked class a no-arg constructor, so
 * fastjson and LitePal can create it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DataClass {
}
