package org.nordefen.wallet.download

interface OnProgressListener {
    /**
     * 下载进度
     *
     * @param fraction
     */
    fun onProgress(fraction: Float)

    /**
     * 下载异常信息
     */
    fun onfail()

    /**
     * 下载完成，回调下载文件路径
     *
     * @param path
     */
    fun onSuc(path: String)
}
