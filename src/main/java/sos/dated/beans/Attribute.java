package sos.dated.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation applied to the annotation types that describe dated bean attributes.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Attribute {
    /**
     * Sentinel string for annotation members that should fall back to a default value.
     */
    public static final String USE_DEFAULT = "[default]";
}
