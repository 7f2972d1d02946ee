/*
 * Binder interface with a single call, setAppCloseTimestamp, in the standard AIDL shape. Stub is
 * the receiving side a service implements, and Proxy is the calling side that marshals the long
 * into a Parcel. asInterface chooses between them, so callers in the same process invoke the
 * implementation directly and others go through transact. Both sides must agree on DESCRIPTOR and
 * the transaction code.
 */
package com.dordevo.magicprincess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface{

    void setAppCloseTimestamp(long time) throws RemoteException;

    public abstract class Stub extends Binder implements IMyAidlInterface{

        /**
         * First user transaction code; Proxy sends it and onTransact matches it, so the two must
         * stay equal.
         */
        static final int TRANSACTION_setAppCloseTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Interface token that Proxy writes and enforceInterface checks; on a mismatch the call is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.dordevo.magicprincess.IMyAidlInterface";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // return it without a proxy.
            this.attachInterface(this,DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(IBinder obj){
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMyAidlInterface))) {
                return ((IMyAidlInterface) iin);
            }
            return new IMyAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the system's descriptor query, answered with
                    // DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case Stub.TRANSACTION_setAppCloseTimestamp: {
                    // The read order must mirror Proxy: token first, then the long.
                    data.enforceInterface(DESCRIPTOR);
                    this.setAppCloseTimestamp(data.readLong());
                    // writeNoException lets Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyAidlInterface {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void setAppCloseTimestamp(long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Written in the order onTransact reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(time);
                    // Flags 0 make the call synchronous, so transact waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_setAppCloseTimestamp, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
