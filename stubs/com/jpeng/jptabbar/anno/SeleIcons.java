/*
 * Stand-in for the tab bar's annotation: marks the host activity's static int[] of the
 * selected tab icons (drawable ids) that JPTabBar reads by reflection.
 */
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SeleIcons {
}
