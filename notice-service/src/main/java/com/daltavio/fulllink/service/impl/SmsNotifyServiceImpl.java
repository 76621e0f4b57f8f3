/*
 * Simulates sending an SMS: it logs, pauses 5 ms and returns true. The send method carries
 * @WormholeMock with minDelayTime 2 and maxDelayTime 10.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.module.vo.NotifyVO;
import com.daltavio.fulllink.service.SmsNotifyService;
import com.daltavio.wormhole.component.mock.annotation.WormholeMock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SmsNotifyServiceImpl implements SmsNotifyService {


    private Logger logger = LoggerFactory.getLogger(SmsNotifyServiceImpl.class);

    /**
     * 短信模拟发送方法
     *
     * @param notifyVO
     * @return
     */
    @Override
    @WormholeMock( minDelayTime = 2L, maxDelayTime = 10L)
    public Boolean send(NotifyVO notifyVO) {
        logger.info("开始发送短信通知.....");
        try {
            // An interrupt ends the pause early, and the method still returns true.
            Thread.sleep(5L);
        } catch (InterruptedException e) {
        }
        return true;
    }
}
