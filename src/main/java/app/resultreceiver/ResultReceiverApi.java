/*
 * Sends an integer result code plus an optional Bundle across a Binder, using the descriptor
 * "android.support.v4.os.IResultReceiver" on both sides. The nested stub receives incoming
 * transactions, unpacks them and calls its own send. The proxy packs the same fields in the same
 * order and fires a one-way call. Both sides must agree on that wire order: the code, then a
 * presence flag, then the Bundle.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultReceiverApi extends IInterface {

	void send(int resultCode, Bundle resultData) throws RemoteException;

	abstract class ResultReceiverStub extends Binder implements ResultReceiverApi {

		public ResultReceiverStub() {
			this.attachInterface(this, "android.support.v4.os.IResultReceiver");
		}

		/**
		 * Returns null for a null binder. Returns the local object when the binder lives in this
		 * process. Otherwise it wraps the binder in a proxy.
		 */
		public static ResultReceiverApi asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");
				return iin != null && iin instanceof ResultReceiverApi ? (ResultReceiverApi) iin : new ResultReceiverProxy(obj);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					// Answers the interface query with the descriptor so callers can confirm which
					// interface this binder implements.
					reply.writeString("android.support.v4.os.IResultReceiver");
					return true;
				case FIRST_CALL_TRANSACTION:
					// send transaction
					data.enforceInterface("android.support.v4.os.IResultReceiver");
					int resultCode = data.readInt();
					Bundle resultData;
					// A non-zero flag means a Bundle follows; 0 yields a null Bundle, matching how
					// the proxy writes it.
					if (0 != data.readInt()) {
						resultData = Bundle.CREATOR.createFromParcel(data);
					} else {
						resultData = null;
					}
					this.send(resultCode, resultData);
					return true;
				default:
					// Codes other than send fall through to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
			}
		}

		public static class ResultReceiverProxy implements ResultReceiverApi {


			public IBinder remote;

			public ResultReceiverProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * Writes the parameters to a Parcel and sends it as a one-way transaction.
			 */
			@Override
			public void send(int resultCode, Bundle resultData) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
					data.writeInt(resultCode);
					if (null != resultData) {
						data.writeInt(1);
						resultData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// FLAG_ONEWAY returns without waiting for the receiver, which is why no reply
					// Parcel is passed.
					remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, Binder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the Parcel to the pool even when transact
					// throws.
					data.recycle();
				}

			}
		}

	}

}
