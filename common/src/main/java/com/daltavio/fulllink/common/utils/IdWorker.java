/*
 * Builds 64-bit numeric ids under a lock: milliseconds since EPOCH fill the high bits, then a
 * 5-bit datacenter id, a 5-bit worker id and a 12-bit sequence. nextId keeps lastTimestamp and
 * sequence between calls, so ids from one instance keep rising.
 */
package com.daltavio.fulllink.common.utils;

/**
 * 分布式ID生成器：时间戳 + 数据中心ID + 机器ID + 序列号
 */
public class IdWorker {

    /***起始时间戳 2020-01-01*/
    private static final long EPOCH = 1577808000000L;

    private static final long WORKER_ID_BITS = 5L;
    private static final long DATACENTER_ID_BITS = 5L;
    private static final long SEQUENCE_BITS = 12L;

    /**
     * Each value is the low n bits set: 5 bits give 31 and 12 bits give 4095. The constructor
     * masks with them, so workerId 33 becomes 1.
     */
    private static final long MAX_WORKER_ID = ~(-1L << WORKER_ID_BITS);
    private static final long MAX_DATACENTER_ID = ~(-1L << DATACENTER_ID_BITS);
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private final long workerId;
    private final long datacenterId;
    private long sequence;
    private long lastTimestamp = -1L;

    public IdWorker(long workerId, long datacenterId, long sequence) {
        this.workerId = workerId & MAX_WORKER_ID;
        this.datacenterId = datacenterId & MAX_DATACENTER_ID;
        this.sequence = sequence & SEQUENCE_MASK;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        // 时钟回拨时沿用上一个时间戳，保证递增
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // 同一毫秒内序列号用尽，等待下一毫秒
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // The shifts are 22, 17 and 12. Offset 5 ms, datacenter 1, worker 2 and sequence 3 give
        // 20971520 | 131072 | 8192 | 3 = 21110787.
        return ((timestamp - EPOCH) << (DATACENTER_ID_BITS + WORKER_ID_BITS + SEQUENCE_BITS))
                | (datacenterId << (WORKER_ID_BITS + SEQUENCE_BITS))
                | (workerId << SEQUENCE_BITS)
                | sequence;
    }
}
