/*
 * Requests Android runtime permissions for an Activity or support Fragment and answers through
 * methods on that object marked with PermissionGranted, OnPermissionFailed or PermissionRationale
 * for the same request code. Callers chain of(...), setRequestCode, setPermissions and request().
 * The host must forward its own onRequestPermissionsResult to the matching static overload, which
 * sorts the results and picks the callback. Callbacks are found by reflection over the object's
 * declared methods and invoked with no arguments.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequester extends PermissionUtil{

    private String[] permissions;
    private int requestCode;
    private Object target;

    private PermissionRequester(Object target){
        this.target = target;
    }

    public static PermissionRequester of(Activity activity){
        return new PermissionRequester(activity);
    }

    public static PermissionRequester of(Fragment fragment){
        return new PermissionRequester(fragment);
    }

    public PermissionRequester setRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequester setPermissions(String ... permissions){
        this.permissions = permissions;
        return this;
    }

    @TargetApi(value = Build.VERSION_CODES.M)
    public void request(){
        requestPermissions(target,requestCode,permissions);
    }

    @TargetApi(value = Build.VERSION_CODES.M)
    private static void requestPermissions(Object target,int requestCode,String[] permissions){
        // Before Marshmallow permissions are granted at install time, so the granted callback runs
        // at once without asking.
        if(!isMarshmallow()){
            notifyGranted(target,requestCode);
            return;
        }
        // Only the list getDeniedPermissions returns is requested; a null or empty list counts as
        // already granted.
        List<String> permissionList = getDeniedPermissions(getActivity(target),permissions);
        if(permissionList==null || permissionList.size()<=0){
            //案例判定   结果 ：允许
            notifyGranted(target,requestCode);
        }else{
            // The system delivers the answer to this same object's callback, which must pass it on
            // to the matching onRequestPermissionsResult overload.
            if(target instanceof Activity){
                ((Activity)target).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            }else if(target instanceof Fragment){
                ((Fragment)target).requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            }else{
                // Only reachable with a target that of(...) would not produce, since the
                // constructor is private and of accepts only Activity or Fragment.
                throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
            }
        }

    }

    public static void onRequestPermissionsResult(Activity object,int requestCode,
                                                  @android.support.annotation.NonNull String[] permissions,
                                                  @android.support.annotation.NonNull int[] grantResults){
        dispatchPermissionResult(object,requestCode,permissions,grantResults);
    }

    public static void onRequestPermissionsResult(Fragment object,int requestCode,
                                                  @android.support.annotation.NonNull String[] permissions,
                                                  @android.support.annotation.NonNull int[] grantResults){
        dispatchPermissionResult(object,requestCode,permissions,grantResults);
    }

    private static void  dispatchPermissionResult(Object object,int requestCode,
                                                  @android.support.annotation.NonNull String[] permissions,
                                                  @android.support.annotation.NonNull int[] grantResults){
        List<String> deniedPermissionList = new ArrayList<>();

        // grantResults[i] belongs to permissions[i]. An empty result array means the request was
        // cancelled, so the denied callback runs.
        if(grantResults.length == 0){
            notifyDenied(object,requestCode);
            return;
        }
        // Builds the denied list by index; for example permissions {A, B} with results {GRANTED,
        // DENIED} gives [B].
        for(int i=0 ;i<grantResults.length;i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                deniedPermissionList.add(permissions[i]);
            }
        }
        if(deniedPermissionList.size()>0){
            // A permanent denial takes precedence, so the rationale callback runs instead of the
            // failed one.
            if(hasPermanentlyDenied(getActivity(object),deniedPermissionList)){
                notifyRationale(object,requestCode);
            }else{
                notifyDenied(object,requestCode);
            }
        }else{
            //案例判定   结果 ：允许
            notifyGranted(object,requestCode);
        }
    }

    private static void notifyGranted(Object object ,int rquestCode){
        // When no method carries the annotation with this code, the lookup returns null and the
        // invocation does nothing.
        invokeMethod(object,findAnnotatedMethod(object.getClass(),PermissionGranted.class,rquestCode));
    }

    private static void notifyDenied(Object object,int rquestCode){
        invokeMethod(object,findAnnotatedMethod(object.getClass(),OnPermissionFailed.class,rquestCode));
    }

    private static void notifyRationale(Object object,int requestCode){
        invokeMethod(object,findAnnotatedMethod(object.getClass(),PermissionRationale.class,requestCode));
    }

    private static <A extends Annotation> Method findAnnotatedMethod(Class clazz, Class<A> annotationClass,int requestCode) {
        // getDeclaredMethods covers only the object's own class, so callbacks declared in a
        // superclass are not found; among duplicates the first listed wins, and that order is
        // unspecified.
        Method[] methods = clazz.getDeclaredMethods();
        for(Method m : methods){
            if(m.getAnnotation(annotationClass)!=null && matchesRequestCode(m,annotationClass,requestCode)){
                return m;
            }
        }
        return null;
    }

    private static boolean matchesRequestCode(Method method,Class annotationClass,int requestCode){
        // Each annotation type has its own requestCode member, so the type is compared before
        // reading it; any other type never matches.
        if(annotationClass.equals(OnPermissionFailed.class)){
            return requestCode == method.getAnnotation(OnPermissionFailed.class).requestCode();
        }else if(annotationClass.equals(PermissionGranted.class)){
            return requestCode == method.getAnnotation(PermissionGranted.class).requestCode();
        }else if(annotationClass.equals(PermissionRationale.class)){
            return requestCode == method.getAnnotation(PermissionRationale.class).requestCode();
        }else{
            return false;
        }
    }

    private static void invokeMethod(Object object,Method method){
        invokeMethodWithArgs(object,method);
    }

    private static void invokeMethodWithArgs(Object object,Method method,Object ... object2){
        try{
            if(method!=null){
                // Lets private callback methods be invoked.
                if(!method.isAccessible()){
                    method.setAccessible(true);
                }
                // Called with no arguments, so annotated methods must declare no parameters; an
                // exception thrown inside the callback arrives wrapped and is only printed.
                method.invoke(object,object2);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
