package com.cyderia.data.database.module;

/**
 * 发布状态
 */
public interface PublishState {
    /**
     * These are the values stored in PublishBoxHistory.state; keep them stable.
     */
    int STATE_PUBLISH = 0;  // 发布中
    int STATE_DONE = 1;     // 发布完成
    int STATE_DELETE = 2;   // 已删除
}
