// Plain stand-in for the crawler SDK's NextEntity (com.bravirel.app.crawler.domin), an outside service that is
// not rebuilt here: the next input step of the carrier verification, a method and its fields (type 1 name,
// 2 ID card number; the name is the field's label).
package com.bravirel.app.crawler.domin;

import java.io.Serializable;
import java.util.List;

public class NextEntity implements Serializable {
    private final String method;
    private final List<ParamEntity> param;

    public NextEntity(String method, List<ParamEntity> param) {
        this.method = method;
        this.param = param;
    }

    public String getMethod() {
        return method;
    }

    public List<ParamEntity> getParam() {
        return param;
    }

    public static class ParamEntity implements Serializable {
        private final int type;
        private final String name;
        private String value;

        public ParamEntity(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
