package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates by this name: it hands every layout on to
 * com.s2s.fm.DataBinderMapperImpl (and, through its dependencies, to the library's base adapters).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.s2s.fm.DataBinderMapperImpl());
  }
}
