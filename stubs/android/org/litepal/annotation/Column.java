/*
 * Replacement of LitePal's org.litepal.annotation.Column for this project, written from the app's
 * models (LitePal is not served by any registry). Read by org.litepal.crud.ModelTable when it maps
 * a model's fields to columns.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** The field is not stored at all. */
    boolean ignore() default false;

    /** false adds NOT NULL to the column. */
    boolean nullable() default true;

    /** true adds UNIQUE to the column. */
    boolean unique() default false;
}
