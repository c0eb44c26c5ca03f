/*
 * Immutable pair built by LeService from the stored BLE name and the third text of the device
 * info. It is saved to the database and later sent by ProductInfoManager.
 */
package xfkj.fitpro.model;

/**
 * What identifies the bound watch's product when asking the server for its picture and skin.
 */
public class ProductInfoModel {
    private String deviceName;
    private String customerCode;

    public ProductInfoModel(String deviceName, String customerCode) {
        this.deviceName = deviceName;
        this.customerCode = customerCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCustomerCode() {
        return customerCode;
    }
}
