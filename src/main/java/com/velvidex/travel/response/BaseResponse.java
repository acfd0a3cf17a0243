/*
 * Base type for the response classes: a numeric status and service type, a business status object,
 * timing fields and a run time, plus a nested marker interface and a nested Global holder for two
 * flags.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.ResponseBStatus;
import com.velvidex.travel.utils.JsonParseable;

public class BaseResponse implements JsonParseable {
    
    private static final long serialVersionUID = 1L;
    
    public int status = 0;
    
    public int serviceType = 0;
    
    // Business status of the response (B = Business, S = Status)
    public ResponseBStatus bstatus;
    
    public long systemTime;
    
    public long currentTime = 0;

    public int runTime = 0;
    
    public interface BaseData extends JsonParseable { };
    
    /**
     * As a non-static inner class, each Global instance is tied to an enclosing BaseResponse and
     * can only be created through one.
     */
    public class Global implements JsonParseable {
        
        private static final long serialVersionUID = 1L;
        
        public boolean adClose;
        
        public boolean tgClose;

    }
    
}
