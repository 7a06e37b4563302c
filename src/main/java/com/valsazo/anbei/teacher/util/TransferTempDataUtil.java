package com.valsazo.anbei.teacher.util;

/**
 * Hands an object from one screen to the next without putting it in the Intent. The receiver
 * calls recycle after reading it.
 */
public class TransferTempDataUtil {

    private static TransferTempDataUtil instance;
    private Object data;

    public static TransferTempDataUtil getInstance() {
        if (instance == null) {
            instance = new TransferTempDataUtil();
        }
        return instance;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void recycle() {
        data = null;
    }
}
