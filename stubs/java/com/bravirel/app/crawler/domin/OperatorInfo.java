// Plain stand-in for the crawler SDK's OperatorInfo (com.bravirel.app.crawler.domin), an outside service that is
// not rebuilt here: one reply of the carrier verification service, as the operator handlers read it.
package com.bravirel.app.crawler.domin;

import java.io.Serializable;

public class OperatorInfo implements Serializable {
    public String session;
    public String unauthorable_url;
    public String user_protocol_url;
    public String find_password_url;
    public String can_find_passsword;
    public String tips;
    public String prompt;
    public String crawler_way;
    public String pic_code;
    private NextEntity next;

    public NextEntity getNext() {
        return next;
    }

    public void setNext(NextEntity next) {
        this.next = next;
    }
}
