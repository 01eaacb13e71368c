package com.pelmevel.interop.services.jms;

import java.util.LinkedList;

/**
 * The senders of one service: a send reserves one and releases it after. A disabled pool holds
 * one sender that all sends share; otherwise each sender serves one send at a time, and a send
 * waits for a free one.
 */
class JMSProducerPool {

	private final JMSContextMediator mediator;

	private final JMSTransportProperties props;

	private final int size;

	private final LinkedList<JMSProducer> free = new LinkedList<JMSProducer>();

	private JMSProducer shared;

	JMSProducerPool(JMSContextMediator mediator, JMSTransportProperties props, int size) {
		this.mediator = mediator;
		this.props = props;
		this.size = size;
	}

	/** The one sender of a pool without pooling. */
	void disable(JMSProducer producer) {
		// Once set, reserve and release both bypass the free list.
		shared = producer;
	}

	synchronized void init(JMSProducer[] producers) {
		// Producers beyond size are ignored; with fewer than size, the pool just holds fewer.
		for (int i = 0; i < producers.length && i < size; i++) {
			free.add(producers[i]);
		}
	}

	synchronized JMSProducer reserve() {
		if (shared != null) {
			return shared;
		}
		// A loop, because notifyAll wakes every waiter and another thread may take the freed
		// producer first.
		while (free.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt flag is restored before the reserve fails.
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
		return free.removeFirst();
	}

	synchronized void release(JMSProducer producer) {
		// The shared producer is never added to the free list.
		if (producer == shared) {
			return;
		}
		free.add(producer);
		notifyAll();
	}
}
