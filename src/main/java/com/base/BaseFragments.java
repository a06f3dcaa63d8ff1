package com.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Base of the Java fragments: inflates getResourceLayoutId(), then calls initView and initData.
 */
public abstract class BaseFragments extends Fragment {
  protected Context mContext;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(getResourceLayoutId(), container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
    initData();
  }

  public <T extends View> T findView(int id) {
    return requireView().findViewById(id);
  }

  /** Data handed over by the host before the fragment is shown. */
  public void transmitData(Map map) {
  }

  public void onCustomClick(View v) {
  }

  /** A result the host activity passes on. */
  public void onActivityFragmentResult(String result) {
  }

  public abstract int getResourceLayoutId();

  public abstract void initView();

  public abstract void initData();
}
