/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the programme list of a
 * carousel station and the programme on air.
 */
package com.pptv.protocols.databean.epg.bean;

import java.util.List;

/**
 * Wraps the given programme list, without copying it, and the on-air programme in one DataBean
 * that getData returns.
 */
public class OTTCarouselProgramListBean {
    private final DataBean data = new DataBean();

    public OTTCarouselProgramListBean(List<ProgramBean> list, ProgramBean currentProgram) {
        data.list = list;
        data.currentProgram = currentProgram;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OTTCarouselProgramListBean{list=" + data.list + ", current=" + data.currentProgram + "}";
    }

    public static class DataBean {
        List<ProgramBean> list;
        ProgramBean currentProgram;

        public List<ProgramBean> getList() {
            return list;
        }

        public ProgramBean getCurrentProgram() {
            return currentProgram;
        }
    }

    public static class ProgramBean {
        public String title;
        public long startTime;
        public long endTime;

        public ProgramBean(String title, long startTime, long endTime) {
            this.title = title;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return title + "@" + startTime;
        }
    }
}
