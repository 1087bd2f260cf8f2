/*
 * Represents one logged operation. It is assembled through public fields and addCount, stored as a
 * table row by save, and rendered by getDateText, getSummary and getDetail, which cache their text
 * in private fields on first use. addCount keeps dataType as the OR of the added type bits and
 * tallies counts into the five-slot dataCounts array, which save flattens to comma-separated text.
 * The static writeRecords walks a cursor of stored rows, writes backtick-separated lines through
 * writeRecord, and reports the row ids it visits through the caller's array.
 */
package uc.ucsafebox.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import uc.ucsafebox.util.DeviceUtil;
import uc.ucsafebox.util.Logger;

public class OperationHistory {
    public String accountUid;

    private String detailText;

    public String filePath;

    private String iap;

    public boolean uploaded = false;

    /**
     * -1 means no operation was set. getSummary, getDetail and writeRecords each act only on
     * specific values.
     */
    public int opType = -1;

    public long opTime = 0;

    public long opDuration = 0;

    public int dataType = 0;

    /**
     * dataSrc, dataDest and dataSize use -1 as unset, and save leaves out the matching column
     * while they hold it.
     */
    public int dataSrc = -1;

    public int dataDest = -1;

    /**
     * One counter per slot, filled by addCount: slot 0 takes types 1, 65536 and 131072, and slots
     * 1 to 4 take types 2, 4, 8 and 16.
     */
    public int[] dataCounts = new int[5];

    public long dataSize = -1;

    private String smsCenter;

    private String summaryText;

    private String dateText;

    public String suid;

    /**
     * Writes one line for the cursor's current row: key=value pairs separated by backticks and
     * ended by a newline, mixing columns 0 to 13, DeviceUtil values and fixed constants. A null
     * string column still writes its key with an empty value; a null column 13, for example, gives
     * scn= followed by the separator. The dataType argument goes out as pdt, while dt is derived
     * from column 6.
     */
    private static void writeRecord(OutputStream stream, Cursor cursor, int dataType)
            throws IOException {

        if (stream == null) {
            throw new RuntimeException("OutputStream is null");
        }
        StringBuffer buf = new StringBuffer();
        String imei = DeviceUtil.getImei();
        String ua = DeviceUtil.getModel();
        // SimpleDateFormat.format accepts the Long from column 4 as epoch milliseconds and uses
        // the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String temp = cursor.getString(1);
        if (temp == null) {
            buf.append("ver=`");
        } else {
            buf.append("ver=").append(temp).append("`");
        }
        buf.append("imei=").append(imei).append("`");
        buf.append("ua=").append(ua).append("`");
        temp = cursor.getString(2);
        if (temp == null) {
            buf.append("osid=`");
        } else {
            buf.append("osid=").append(temp).append("`");
        }
        temp = cursor.getString(0);
        if (temp == null) {
            buf.append("uid=`");
        } else {
            buf.append("uid=").append(temp).append("`");
        }
        temp = cursor.getString(13);
        if (temp == null) {
            buf.append("scn=`");
        } else {
            buf.append("scn=").append(temp).append("`");
        }
        buf.append("opst=").append(df.format(Long.valueOf(cursor.getLong(4)))).append("`");
        int oper = cursor.getInt(3);
        buf.append("op=").append(oper).append("`");

        int dataT = cursor.getInt(6);
        // dt stays 1 unless column 6 equals one of the exact values tested below, so a combined
        // value such as 65536 | 1 still gives 1.
        int pdt = 1;
        if (dataT == 65536) {
            pdt = 2;
        } else if (dataT == 262144) {
            pdt = 4;
        } else if (dataT == 131072
                || dataT == 196608) {
            pdt = 3;
        }

        buf.append("dt=").append(pdt).append('`');
        buf.append("pdt=" + dataType + "`");
        temp = cursor.getString(7);
        if (temp == null) {
            buf.append("suid=`");
        } else {
            buf.append("suid=").append(temp).append("`");
        }

        buf.append("src=").append(cursor.getInt(8)).append("`");
        buf.append("dst=").append(cursor.getInt(9)).append("`");
        buf.append("rn=").append(cursor.getInt(10)).append("`");
        buf.append("rs=").append(cursor.getInt(11)).append("`");
        int opd = cursor.getInt(5);
        // Integer division: a stored 2500 is written as 2.
        buf.append("opd=").append(opd / 1000).append("`");
        buf.append("bid=").append("32115").append("`");
        buf.append("pfid=").append("145").append("`");
        temp = cursor.getString(12);
        if (temp == null) {
            buf.append("iap=`");
        } else {
            buf.append("iap=").append(temp).append("`");
        }
        buf.append("chanid=").append("AndroidMarket").append("\n");
        // getBytes encodes with the platform's default charset.
        stream.write(buf.toString().getBytes());
    }

    /**
     * Returns false without writing when the cursor or array is null, the cursor is empty, the
     * array length differs from the row count, or there is no rowid column. Otherwise it reads
     * onward from the cursor's current position with moveToNext, so the cursor must start before
     * its first row.
     */
    public static boolean writeRecords(OutputStream stream, Cursor cursor, int[] rowIDs)
            throws IOException {
        if (cursor == null || rowIDs == null || rowIDs.length != cursor.getCount()
                || rowIDs.length == 0) {
            return false;
        }

        int index = cursor.getColumnIndex("rowid");
        if (index == -1) {
            Logger.logError(OperationHistory.class.getName() + ": can't find rowid index");
            return false;
        }

        int currentPos = 0;
        int opType;
        // currentPos advances only for rows that reach the end of the loop body; a row skipped by
        // continue leaves its slot as the caller passed it.
        while (cursor.moveToNext()) {

            // opTypes 1 and 2 write one line for each set bit among the five low data-type bits
            // and pass that bit as pdt; a type of 5 writes two lines, for bits 1 and 4. opTypes 4
            // and 5 write only for one exact data type, 6 to 8 always write, and other types write
            // nothing but still record their row id.
            opType = cursor.getInt(3);
            if (opType == 1
                    || opType == 2) {

                if (cursor.getInt(8) == 1
                        || cursor.getInt(9) == 1) {
                    // rows whose source or destination is the server are skipped
                    continue;
                }

                int type = cursor.getInt(6);
                if ((type & 1) == 1) {
                    writeRecord(stream, cursor, 1);
                }
                if ((type & 2) == 2) {
                    writeRecord(stream, cursor, 2);
                }
                if ((type & 4) == 4) {
                    writeRecord(stream, cursor, 4);
                }
                if ((type & 8) == 8) {
                    writeRecord(stream, cursor, 8);
                }
                if ((type & 16) == 16) {
                    writeRecord(stream, cursor, 16);
                }

            } else if (opType == 4) {

                if (cursor.getInt(6) == 262144) {
                    writeRecord(stream, cursor, 0);
                }

            } else if (opType == 5) {

                if (cursor.getInt(6) == 262144) {
                    writeRecord(stream, cursor, 0);
                }

            } else if (opType == 6) {

                writeRecord(stream, cursor, 0);

            } else if (opType == 7) {

                writeRecord(stream, cursor, 0);

            } else if (opType == 8) {

                writeRecord(stream, cursor, 0);
            }

            rowIDs[currentPos++] = cursor.getInt(index);
        }

        return true;
    }

    /**
     * Keeps the five slots in fixed positions and leaves a slot empty when its count is zero or
     * less, so {3, 0, 7, 0, 0} becomes "3,,7,,".
     */
    private String buildDataCounts() {

        StringBuilder str = new StringBuilder();
        if (dataCounts[0] > 0) {
            str.append(dataCounts[0]);
        }

        for (int i = 1; i < dataCounts.length; i++) {
            str.append(",");
            if (dataCounts[i] > 0) {
                str.append(dataCounts[i]);
            }
        }

        return str.toString();
    }

    public final String getDateText() {
        // Formatted once from opTime; later changes to opTime are not reflected.
        if (dateText == null) {
            Date date = new Date(opTime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日     HH:mm:ss");
            dateText = df.format(date);
        }
        return dateText;
    }

    /**
     * Cached on first call whatever omitOperationName is, so later calls with the other flag get the
     * first text. Unlisted opTypes leave it null.
     */
    public final String getSummary(boolean omitOperationName) {

        if (summaryText == null) {

            StringBuilder builder = new StringBuilder();

            if (opType == 1
                    || opType == 2) {

                if (!omitOperationName) {
                    if (opType == 2) {
                        builder.append("恢复");
                    } else {
                        builder.append("备份");
                    }
                }

                // A dataType of exactly 65536 gets its own clause from dataCounts[0]. Any other
                // value appends one clause for each set low bit, and each clause reads its own
                // slot.
                if (dataType == 65536) {
                    builder.append("软件列表" + dataCounts[0] + "个,");
                } else {
                    if ((dataType & 1) == 1) {
                        builder.append("通讯录" + dataCounts[0] + "条,");
                    }
                    if ((dataType & 2) == 2) {
                        builder.append("短信" + dataCounts[1] + "条,");
                    }
                    if ((dataType & 4) == 4) {
                        builder.append("通话记录" + dataCounts[2] + "条,");
                    }
                    if ((dataType & 8) == 8) {
                        builder.append("书签" + dataCounts[3] + "条,");
                    }
                    if ((dataType & 16) == 16) {
                        builder.append("日历" + dataCounts[4] + "条,");
                    }
                }

                // Drops the comma left by the last clause; if no clause was added, the text stays
                // empty. For example, dataType 3 ends with the clause for bit 2, minus its comma.
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ',') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                summaryText = builder.toString();

            } else if (opType == 3) {

                summaryText = "更新软件" + this.dataCounts[0] + "个";

            } else if (opType == 4) {

                summaryText = "安装推荐软件" + this.dataCounts[0] + "个";

            } else if (opType == 5) {

                summaryText = "恢复软件" + this.dataCounts[0] + "个";

            } else if (opType == 100) {

                summaryText = "清空网络保险箱";
            }
        }

        return summaryText;
    }

    /**
     * Rejects negative counts and unlisted types before touching state, so a bad call changes
     * nothing. A valid call adds to one slot and ORs the type into dataType: addCount(4, 3) adds 3
     * to dataCounts[2] and sets bit 4.
     */
    public final void addCount(int type, int count) {

        if (count < 0) {
            throw new IllegalArgumentException("Argument for OperationHistory is invalied.("
                    + type + "," + count + ")");
        }

        int index = 0;
        switch (type) {
            case 1:
                break;
            case 2:
                index = 1;
                break;
            case 4:
                index = 2;
                break;
            case 8:
                index = 3;
                break;
            case 16:
                index = 4;
                break;
            case 65536:
                break;
            case 131072:
                break;
            default:
                throw new IllegalArgumentException("Argument for OperationHistory is invalied.("
                        + type + "," + count + ")");
        }

        dataCounts[index] += count;
        dataType |= type;
    }

    /**
     * accountUid, suid, iap, filePath and smsCenter are put only when not null, and data_src,
     * data_dest and data_size only when not -1. The remaining columns always go in, and
     * insertRecord's result is returned as is.
     */
    public final boolean save(OperationHistoryTable table) {

        ContentValues values = new ContentValues();

        if (accountUid != null) {
            values.put("account_uid", accountUid);
        }
        values.put("op_type", opType);
        values.put("op_time", opTime);
        values.put("op_duration", opDuration);
        values.put("data_type", dataType);
        if (suid != null) {
            values.put("suid", suid);
        }
        if (dataSrc != -1) {
            values.put("data_src", dataSrc);
        }
        if (dataDest != -1) {
            values.put("data_dest", dataDest);
        }
        values.put("data_count", buildDataCounts());
        if (dataSize != -1) {
            values.put("data_size", dataSize);
        }
        if (iap != null) {
            values.put("iap", iap);
        }
        if (filePath != null) {
            values.put("file_path", filePath);
        }
        if (smsCenter != null) {
            values.put("sms_center", smsCenter);
        }
        values.put("upload_flag", uploaded ? 1 : 0);

        return table.insertRecord(values);
    }

    public final String getDetail() {

        // Type 100 has no detail: the cache is cleared and null is returned on every call.
        if (opType == 100) {
            return this.detailText = null;
        }

        if (this.detailText == null) {

            if (opType == 1
                    || opType == 2) {

                StringBuilder str = new StringBuilder();

                // Backups describe their destination and restores their source, so one switch
                // serves both directions.
                int endpoint = 0;
                if (opType == 1) {
                    str.append("备份到");
                    endpoint = this.dataDest;
                } else {
                    str.append("恢复自");
                    endpoint = this.dataSrc;
                }

                // Endpoint 1 reports transferred size and 2 shows no size. Endpoints 3 and 4
                // append the file path when it is non-empty and then the file size. Any other
                // value, including the -1 default, falls through to the unknown wording.
                switch (endpoint) {
                    case 1:
                        str.append("服务器,网络流量" + DeviceUtil.formatSize(this.dataSize));
                        break;
                    case 2:
                        str.append("SIM卡");
                        break;
                    case 3:
                        str.append("本地存储");
                        if (!TextUtils.isEmpty(this.filePath)) {
                            str.append(this.filePath);
                        }
                        str.append(",文件大小" + DeviceUtil.formatSize(this.dataSize));
                        break;
                    case 4:
                        if (opType == 1) {
                            str.append("其它蓝牙手机");
                        } else {
                            str.append("蓝牙接收文件");
                            if (!TextUtils.isEmpty(this.filePath)) {
                                str.append(this.filePath);
                            }
                        }
                        str.append(",文件大小" + DeviceUtil.formatSize(this.dataSize));
                        break;
                    default:
                        if (opType == 1) {
                            str.append("未知目的地,数据大小" + DeviceUtil.formatSize(dataSize));
                        } else {
                            str.append("未知源,数据大小" + DeviceUtil.formatSize(dataSize));
                        }
                        break;
                }
                this.detailText = str.toString();
            }

            else
            {
                // Every opType other than 1, 2 and 100 gets the same size-only text.
                detailText = "网络流量" + DeviceUtil.formatSize(dataSize);
            }
        }

        return detailText;
    }
}
