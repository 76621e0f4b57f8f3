/*
 * Turns an order message into a stored SMS notification. It looks up the order's account in
 * storage, builds a NotifyVO, sends it through SmsNotifyService, and saves it with the send
 * outcome through StorageNotifyService.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.common.emum.ResponseErrorEnum;
import com.daltavio.fulllink.module.po.AccountPO;
import com.daltavio.fulllink.module.vo.NotifyVO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.service.NotifyService;
import com.daltavio.fulllink.service.SmsNotifyService;
import com.daltavio.fulllink.service.StorageAccountService;
import com.daltavio.fulllink.service.StorageNotifyService;
import com.daltavio.wormhole.component.mock.exception.WormholeMockRuntimeExpetion;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NotifyServiceImpl implements NotifyService {

    @Autowired
    private StorageNotifyService storageNotifyService;

    @Autowired
    private StorageAccountService storageAccountService;

    @Autowired
    private SmsNotifyService smsNotifyService;

    private Logger logger = LoggerFactory.getLogger(NotifyServiceImpl.class);

    @Override
    public ResponseVO notifyHandel(OrderVO orderVO) {

        //1.账户校验,获取账户数据
        AccountPO accountPO = storageAccountService.findByID(orderVO.getAccountId());
        // A missing account returns an error ResponseVO instead of throwing, so NotifyConsumer
        // still acks the message and no notification is stored.
        if( null != accountPO){
            //1.1组装发送数据
            NotifyVO notifyVO = toNotifyVO(orderVO);
            notifyVO.setAccountName(accountPO.getUsername());
            //2.调用短信服务发送信息
            try {
                smsNotifyService.send(notifyVO);
                // Status stays 1 whenever send returns without throwing, because the Boolean that
                // send returns is never read.
                notifyVO.setStatus(1);
            }catch (WormholeMockRuntimeExpetion e){
                logger.error(e.getMessage());
                notifyVO.setStatus(0);
            }
            //3.将通知数据存储到数据库中
            return storageNotifyService.insert(notifyVO);
        }
        return ResponseErrorEnum.ACCOUNT_NOT_EXIST_ERROR.toResponseVO();
    }

    private NotifyVO toNotifyVO(OrderVO orderVO) {
        NotifyVO notifyVO = new NotifyVO();
        // Type 1 and a starting status of 1 are set here; notifyHandel sets the status again after
        // the send.
        notifyVO.setType(1);//通知方式
        notifyVO.setOrderId(orderVO.getId()); //订单ID
        notifyVO.setStatus(1);//通知状态
        notifyVO.setToken(WormholeContextHolder.getProperty(null));

        notifyVO.setCreateDate(new Date());
        return notifyVO;
    }

}
