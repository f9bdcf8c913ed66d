// Stand-in for ARouter (com.alibaba:arouter-annotation, not usable here): the route annotation an activity
// carries; read at runtime by the stand-in router instead of a generated route table.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
