package com.daltefen.inurse.service.IService;

// Binder of RecordService: records and uploads the recordings of an order.
interface IRecordService {
    boolean recordFinished();
    void startRecord(String orderId, String nurseId, String orgId);
    void startUpload(String orderId, String nurseId, String orgId);
    void stopRecord(String orderId, String nurseId, String orgId);
    void startAutoUpload();
    void cancelUpload();
}
