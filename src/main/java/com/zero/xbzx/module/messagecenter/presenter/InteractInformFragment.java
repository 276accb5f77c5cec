package com.zero.xbzx.module.messagecenter.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.teacher.presenter.TeacherActivityPresenter;
import com.zero.xbzx.module.message.view.InteractInformPresenter;

public class InteractInformFragment extends AppBaseFragment<InteractInformPresenter, TeacherActivityPresenter> {
    /**
     * Message category passed to loadMessages. It stays 1 unless arguments exist. When arguments
     * exist but lack the key, Bundle.getInt gives 0.
     */
    private int valueType = 1;

    @Override
    protected Class<InteractInformPresenter> getPresenterClass() {
        return InteractInformPresenter.class;
    }

    @Override
    public TeacherActivityPresenter createBinder() {
        return new TeacherActivityPresenter();
    }

    @Override
    protected void loadData() {
        presenter.loadMessages(valueType,binder);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so list reloads keep working across
        // view recreation.
        EventBus.getDefault().register(notificationSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(notificationSubscriber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments()!=null) {
            valueType = getArguments().getInt("valueType");
        }
    }

    private EventHandler notificationSubscriber = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Events with no params are ignored. Any event with at least one param reloads the
            // whole list for the current category.
            if (event != null && event.getParams().length > 0) {
                presenter.loadMessages(valueType, binder);
            }
        }

        @Override
        public String getTag() {
            return "xb_notification";
        }
    };
}
