package com.huawei.agconnect.datastore.annotation;

/**
 * Encrypts values before SharedPrefUtil stores them and decrypts them when read.
 */
public interface ICrypto {
    /**
     * In DefaultCrypto, null input and any failure both give null.
     */
    String encrypt(String plain);

    String decrypt(String cipher);
}
