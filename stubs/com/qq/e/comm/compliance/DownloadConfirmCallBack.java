// Stand-in for Tencent GDT's ad SDK (com.qq.e).
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onCancel();

    void onConfirm();
}
