/*
 * Simulated SMS sending for a notification, returning a Boolean result.
 */
package com.daltavio.fulllink.service;

import com.daltavio.fulllink.module.vo.NotifyVO;

public interface SmsNotifyService {

    /**
     * 模拟发送行为
     * @param notifyVO
     * @return
     */
    Boolean send(NotifyVO notifyVO);
}
