/*
 * Exposes one custom permission name as a constant string for other code to reference.
 */
package com.talvitec.zlqhzxpt;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.talvitec.zlqhzxpt.permission.JPUSH_MESSAGE";
  }
}
