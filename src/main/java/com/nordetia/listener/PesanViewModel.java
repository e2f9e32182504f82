package com.nordetia.listener;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/** Holds the centre's latest reply. */
public class PesanViewModel extends ViewModel {

    private String dilupakan;

    /**
     * One LiveData for the app's lifetime, so that observers already attached keep receiving. A
     * reply forgotten by hapus() is compared by identity: a later reply with the same text still
     * arrives.
     */
    private final MutableLiveData<String> pesanChat = new MutableLiveData<String>() {
        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super String> observer) {
            super.observe(owner, pesan -> {
                if (pesan != dilupakan) {
                    observer.onChanged(pesan);
                }
            });
        }
    };

    public MutableLiveData<String> getPesanChat() {
        return pesanChat;
    }

    /** Forgets the kept reply: no observer is handed it again. */
    public void hapus() {
        dilupakan = pesanChat.getValue();
    }
}
