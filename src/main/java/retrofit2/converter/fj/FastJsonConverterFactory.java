/*
 * Gives Retrofit converters that turn request objects into JSON bodies and response bodies into
 * objects using fastjson. Instances come only from create() and are set up through chainable
 * setters. Each converter method reads the current settings when Retrofit asks for a converter, so
 * a setter affects only converters made after it. Parsing starts from the global ParserConfig and
 * fastjson's default parser features. The serialize config, serializer features and response
 * transformer stay null until set.
 */
package retrofit2.converter.fj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import name.zeno.android.third.rxjava.ValueTransformer;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * FastJson 使用
 *
 */
@SuppressWarnings("unused")
public class FastJsonConverterFactory extends Converter.Factory {

  private ParserConfig mParserConfig = ParserConfig.getGlobalInstance();
  private int featureValues = JSON.DEFAULT_PARSER_FEATURE;
  private Feature[] features;

  /**
   * Handed to each response converter this factory creates; null unless setResTransformer is
   * called.
   */
  private ValueTransformer<String, String> resTransformer;
  private SerializeConfig serializeConfig;
  private SerializerFeature[] serializerFeatures;

  private PropertyPreFilter propertyPreFilter;

  private FastJsonConverterFactory() {
  }

  public static FastJsonConverterFactory create() {
    return new FastJsonConverterFactory();
  }

  public ParserConfig getParserConfig() {
    return mParserConfig;
  }

  public int getParserFeatureValues() {
    return featureValues;
  }

  public Feature[] getParserFeatures() {
    return features;
  }

  public SerializeConfig getSerializeConfig() {
    return serializeConfig;
  }

  public SerializerFeature[] getSerializerFeatures() {
    return serializerFeatures;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(
      Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The target type and annotations are not used: every request body is serialized the same way
    // with the current serialize config and features, either of which may be null.
    return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    // The response side needs the target type, which it receives along with the parser settings
    // and, just below, the transformer.
    FastJsonResponseBodyConverter<?> converter = new FastJsonResponseBodyConverter<>(type, mParserConfig, featureValues, features);
    converter.setResTransformer(resTransformer);
    return converter;
  }

  public FastJsonConverterFactory setParserConfig(ParserConfig mParserConfig) {
    this.mParserConfig = mParserConfig;
    return this;
  }

  public FastJsonConverterFactory setParserFeatureValues(int featureValues) {
    this.featureValues = featureValues;
    return this;
  }

  public FastJsonConverterFactory setParserFeatures(Feature[] features) {
    this.features = features;
    return this;
  }

  public ValueTransformer<String,String> getResTransformer() {
    return resTransformer;
  }

  /**
   * Returns nothing, so unlike the other setters it cannot be chained after create().
   */
  public void setResTransformer(ValueTransformer<String,String> resTransformer) {
    this.resTransformer = resTransformer;
  }

  public FastJsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
    this.serializeConfig = serializeConfig;
    return this;
  }

  public FastJsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
    this.serializerFeatures = serializerFeatures;
    return this;
  }
}
