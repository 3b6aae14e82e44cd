/*
 * Declares one transform that turns a byte array into another byte array.
 */
package app.main;

/**
 * 自定义字节转换接口
 */
public interface ByteTransformer {
    byte[] transform(byte[] sourceBytes);
}
