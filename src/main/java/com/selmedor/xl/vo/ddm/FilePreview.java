/*
 * Carries the header details of an export file (its name, description, exporter, database URL,
 * export version and export date) as a serializable bean. Its fields are public and can also be
 * reached through getters and setters, and no value is checked.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;
import java.sql.Timestamp;

/** Bean to represent the contents of the xml preferences file,
 * while it is read in
 */
public class FilePreview implements Serializable {
    public String filename;
    public String exportedBy;
    public String dburl;
    public String exportVersion;
    public Timestamp exportDate;
    public String description;
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDburl() {
        return dburl;
    }
    public void setDburl(String dburl) {
        this.dburl = dburl;
    }
    public Timestamp getExportDate() {
        return exportDate;
    }
    /**
     * Replaces the Timestamp that the constructor built from milliseconds; the object passed in is
     * kept itself rather than copied.
     */
    public void setExportDate(Timestamp date) {
        this.exportDate = date;
    }
    public void setExportedBy(String exportedBy) {
        this.exportedBy = exportedBy;
    }
    public String getExportedBy() {
        return exportedBy;
    }
    public String getExportVersion() {
        return exportVersion;
    }
    public void setExportVersion(String exportVersion) {
        this.exportVersion = exportVersion;
    }
    public String getFilename() {
        return filename;
    }
    public void setFilename(String filename) {
        this.filename = filename;
    }
    /**
     * The export date arrives as epoch milliseconds and is wrapped in a java.sql.Timestamp here,
     * so an exportDateMillis of 0 yields the epoch instant; the other five arguments are stored as
     * given, nulls included.
     */
    public FilePreview(String filename,
                       String description,
                       String exportedBy,
                       String dburl,
                       String exportVersion,
                       long  exportDateMillis
                       ) {
        this.description = description;
        this.filename = filename;
        this.exportedBy = exportedBy;
        this.dburl = dburl;
        this.exportVersion = exportVersion;
        this.exportDate = new Timestamp(exportDateMillis);
    }
}
