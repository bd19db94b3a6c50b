/*
 * Response model whose data field groups three Tongji values, named system, shangjia and order.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class MessageTongJi extends BaseResponse{
	private TongjiNumber data;
	public TongjiNumber getData() {
		return data;
	}

	public void setData(TongjiNumber data) {
		this.data = data;
	}



	/**
	 * TongjiNumber is a non-static inner class, so it can only be created through a MessageTongJi
	 * instance, and it keeps a hidden reference to that instance.
	 */
	public class TongjiNumber implements Serializable{

		private Tongji system;
		private Tongji shangjia;
		private Tongji order;
		public Tongji getSystem() {
			return system;
		}
		public void setSystem(Tongji system) {
			this.system = system;
		}
		public Tongji getShangjia() {
			return shangjia;
		}
		public void setShangjia(Tongji shangjia) {
			this.shangjia = shangjia;
		}
		public Tongji getOrder() {
			return order;
		}
		public void setOrder(Tongji order) {
			this.order = order;
		}
		

		
	}
}
