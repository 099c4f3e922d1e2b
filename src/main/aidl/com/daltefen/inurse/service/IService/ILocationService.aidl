package com.daltefen.inurse.service.IService;

// Binder of LocationService: tracks (orderId, nurseId) pairs.
interface ILocationService {
    void pauseLocation();
    void resumeLocation();
    void startLocation(String orderId, String nurseId);
    void stopLocation(String orderId, String nurseId);
    int size();
}
