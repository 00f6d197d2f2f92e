package com.zallenex.android.ulog.print.file.encrypt

import java.nio.charset.Charset

interface Encryptor {

    /**
     * Defaults to the platform charset, so encrypted bytes can differ between devices unless an
     * implementation overrides it.
     */
    val charset: Charset get() = Charset.defaultCharset()

    /**
     * 加密回调
     * @param rawMsg 原始消息
     *
     * @return 加密后的消息
     */
    fun onEncrypted(rawMsg: ByteArray): ByteArray

}
