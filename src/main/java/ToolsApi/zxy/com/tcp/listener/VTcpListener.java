/*
 * Base class for a TCP server. A subclass supplies ClientThread workers, createListener binds one
 * _ListenerThread to a port, and start runs it. createListener must come before start, and each
 * instance allows only one listener. Before its start, a ClientThread must receive the listener,
 * the socket and a sequence number through initInfo. Its own Thread then runs process, closes the
 * socket and removes itself from the listener's list.
 */
package ToolsApi.zxy.com.tcp.listener;

import ToolsApi.zxy.com.util.close.VClose;

import java.net.Socket;

/**
* 对监听的外部连接进行处理的程序
*/
public abstract class VTcpListener {
	private final String name;
	private _ListenerThread listener = null;
	/**
	 * 获取工作线程，继承此类时必须实现
	 */
	abstract protected ClientThread getWorkThread() throws Exception;

	/**
	 * 构造
	 * @param s_name 名称,将在记录日志时以此标记
	 */
	public VTcpListener(String s_name) {
		this.name = s_name;
	}
	public final void createListener(int i_port) throws Exception{
		if(this.listener!=null) {
			throw(new Exception(name+"已创建过监听，不允许重复创建......"));
		}
		this.listener=new _ListenerThread(this,this.name,i_port);
	}
	public final void start() throws Exception{
		if(this.listener==null) {
			throw(new Exception(name+"监听未创建成功,无法启动......"));
		}
		this.listener.start();
	}
	public final void stopListener() {
		this.listener.stopListener();
	}
	/**
	 * 处理一个外部连接请求的工作线程
	 */
	public static abstract class ClientThread {
		private _ListenerThread mainListener = null;
		/**
		 * Each ClientThread owns exactly one Thread, so start can be called only once per
		 * instance.
		 */
		private final _ClientWorker thread=new _ClientWorker();
		private long seqno = 0;
		private Socket socket=null;
		private final class _ClientWorker extends Thread{
			public _ClientWorker() {
				;
			}

			@Override
			public final void run() {
				threadProcess();
			}
		}
		protected Socket getSocket() {
			return this.socket;
		}
		/**
		 * 工作线程序号
		 */
		final long getSeqno() {
			return this.seqno;
		}
		final void initInfo(_ListenerThread m, Socket client, long i_seqno) {
			this.mainListener = m;
			this.socket=client;
			this.seqno = i_seqno;
			return;
		}
		final void start() {
			thread.start();
			return;
		}
		/**
		 * Runs on the worker thread. Any Throwable from process is only logged, so the socket
		 * close and the list removal below still happen.
		 */
		final void threadProcess() {
			log(">>>>>>>>>>>>>开始交易>>>>>>>>>>>>>>>>>>>>>");
			try {
				process();
			} catch (Throwable e) {
				this.log("交易异常:"+e.getMessage());
			}
			VClose.close(this.socket);
			this.mainListener.removeFromList(this);
			log("<<<<<<<<<<<<<结束交易<<<<<<<<<<<<<<<<<<<<<\r\n");
		}
		/**
		 * 进行数据处理
		 */
		abstract protected void process();
		abstract protected void log(String message);
	}
}
