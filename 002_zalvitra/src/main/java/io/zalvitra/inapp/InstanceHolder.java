/*
 * Class holding one volatile static field of its own type.
 */
package io.zalvitra.inapp;

public final class InstanceHolder {

    public static volatile InstanceHolder instance;


}
