package io.zalvitra.push;

public final class PrefKeys {
    public static final String KEY_A;
    public static final String KEY_B;
    public static final String KEY_C;
    public static final String KEY_D;
    public static final String KEY_E;
    public static final String KEY_F;
    public static final String KEY_G;
    public static final String KEY_H;
    public static final String KEY_I;
    public static final String KEY_J;
    public static final String KEY_K;
    public static final String KEY_L;
    public static final String KEY_M;

    static {
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        StringCodec.decode("");
        KEY_A = StringCodec.decode("");
        KEY_B = StringCodec.decode("");
        KEY_C = StringCodec.decode("");
        KEY_D = StringCodec.decode("");
        KEY_E = StringCodec.decode("");
        KEY_F = StringCodec.decode("");
        KEY_G = StringCodec.decode("");
        KEY_H = StringCodec.decode("");
        KEY_I = StringCodec.decode("");
        KEY_J = StringCodec.decode("");
        KEY_K = StringCodec.decode("");
        KEY_L = StringCodec.decode("");
        KEY_M = StringCodec.decode("");
    }
}
