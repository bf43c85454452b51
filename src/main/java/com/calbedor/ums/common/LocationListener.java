package com.calbedor.ums.common;

import org.json.JSONObject;

/**
 * Supplied by the app through UmsAgent.registLocationListener to give the client a location.
 */
public interface LocationListener {
    /**
     * The current location with the string keys bdlat, bdlot, province_id, city_id, district_id
     * and address.
     */
    JSONObject getLocation();
}
