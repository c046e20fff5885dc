package com.jalverix.amharic.english.keyboard.typing;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies(){
    ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(1);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }
}
