/*
 * Package-private annotation for fields, kept at runtime, that attaches a key string.
 */
package com.beltato.hireme_partner.apiservices;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@interface AppAnotation {
    String value();
}
