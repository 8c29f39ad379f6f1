/*
 * Serializable holder of a device's connection details, all kept as strings; the connection type
 * and cell id can be read and written, while the APN name is only set from outside.
 */
package com.ralnofen.common.model.entity.status;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ConnectionInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized forms readable when the class changes.
     */
    private static final long serialVersionUID = -3796123841597809066L;
    private String connection;
    private String cellid;
    private String macAddress;
    private String ipAddress;
    private String apnName;

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getCellid() {
        return cellid;
    }

    public void setCellid(String cellid) {
        this.cellid = cellid;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

}
