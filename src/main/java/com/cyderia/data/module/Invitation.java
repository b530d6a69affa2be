/*
 * Paged result of invitation rows: total, pagecount and absolutepage are plain ints describing the
 * page, and rows holds InvitationData entries whose fields are all strings.
 */
package com.cyderia.data.module;

import java.util.List;

public class Invitation {

    public int total;
    public int pagecount;
    public int absolutepage;
    public List<InvitationData> rows;

    public static class InvitationData {

        public String Use_MobileNo;
        public String Use_UniqueKey;
        public String UseExt_LastLocation;
        public String UseExt_LastLocTime;
        public String Use_CreateTime;
        public String Use_LastLogin;
        public String UseExt_Checkstate;

        /**
         * Lists all seven fields in declaration order, each wrapped in single quotes; a null field
         * prints as the text null inside the quotes, for example Use_MobileNo='null'.
         */
        @Override
        public String toString() {
            return "InvitationData{" +
                    "Use_MobileNo='" + Use_MobileNo + '\'' +
                    ", Use_UniqueKey='" + Use_UniqueKey + '\'' +
                    ", UseExt_LastLocation='" + UseExt_LastLocation + '\'' +
                    ", UseExt_LastLocTime='" + UseExt_LastLocTime + '\'' +
                    ", Use_CreateTime='" + Use_CreateTime + '\'' +
                    ", Use_LastLogin='" + Use_LastLogin + '\'' +
                    ", UseExt_Checkstate='" + UseExt_Checkstate + '\'' +
                    '}';
        }
    }
}
